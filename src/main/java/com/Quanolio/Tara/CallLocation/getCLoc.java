/*
 * Turns a phone number into a location text. The number is parsed with libphonenumber, using
 * CoreData.CountryCode as the default region. Numbers with country code 91 are looked up in the
 * local main table through getCodeIndia, and any other number, or a lookup that gives nothing,
 * falls back to the library's offline geocoder in English. A result is returned only when it has
 * more than one character; otherwise, or on any exception, the result is null, and toasts are
 * shown along the way.
 */
package com.Quanolio.Tara.CallLocation;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public class getCLoc {

    public static String getGeoLOcation(Context cxt, String PhNo, boolean CircleWithService) {
        try {


            String country = CoreData.CountryCode;
            Log.i("tag", "----->" + country);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // A number written with a leading + keeps its own country code; otherwise the default
            // region decides it.
            Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(PhNo, country);

            int cCode = NumberProto.getCountryCode();
            Log.i("tag", "----->" + cCode);

            Toast.makeText(cxt, "country->" + cCode, Toast.LENGTH_LONG).show();

           String Loc = null;
            if (cCode == 91) {

                String phn = NumberProto.getNationalNumber() + "";
                Loc = getCodeIndia(cxt,phn, CircleWithService);


            }
            if (Loc == null) {

                Loc = askGoogle(NumberProto);

                if (Loc != null) {
                    if (Loc.length() > 1) {
                        for (int i = 0; i < 5; i++)
                            Toast.makeText(cxt, Loc, Toast.LENGTH_LONG).show();
                    }
                }

            }
            if (Loc != null) {
                if (Loc.length() > 1) {
                    return Loc;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String askGoogle(Phonenumber.PhoneNumber numberProto) {

        PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
        return geocoder.getDescriptionForNumber(numberProto, Locale.ENGLISH);

    }


    public static String getCodeIndia(Context cxt, String Ph, boolean CircleWithService) {

        dbhelp2 db = null;
        try {
            // For the national number 9876543210, mnc is 98765 and index is 5, so the query
            // matches Column5 against "98765"; numbers shorter than five digits throw here and end
            // as null.
            String mnc = Ph.substring(0, 5);
            String index = Ph.substring(4, 5);

            String query = "SELECT TelecomCircle,Operators FROM main  where Column" + index + " = \"" + mnc + "\"";

            // The no-argument constructor only opens an existing file and never creates it, so a
            // missing database also ends as null.
            db = new dbhelp2();
            Cursor c = db.query_raw(query);

            if (c.moveToFirst()) {
                for (int i = 0; i < 5; i++)
                    Toast.makeText(cxt, c.getString(1) + ",\n\n" + c.getString(0), Toast.LENGTH_LONG).show();

                // With the flag set, the text is Operators, a newline, then TelecomCircle; without
                // it, only TelecomCircle.
                if(CircleWithService) {
                    return c.getString(1)+ ",\n" + c.getString(0);
                }else{
                    return c.getString(0);
                }

            }else{
                Toast.makeText(cxt," Loc - >"+c.getString(1) + "," +c.getString(0),Toast.LENGTH_LONG).show();
           }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closes the cursor too, as the helper's last query
            if (db != null)
                db.close();
        }

        return null;
    }

}
