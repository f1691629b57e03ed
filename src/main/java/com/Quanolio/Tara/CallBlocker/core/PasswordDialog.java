/*
 * Guards actions behind a password kept in the private "CBX" SharedPreferences file under the
 * "isPasswdSet" flag and the "Passwd" string. dialogNewPassword stores a first password when its
 * two entries match, or hands over to dialogChangedPassword once a password exists. The change
 * dialog checks the current value before writing a new one, and the remove dialog clears both
 * keys. dialogEnterPassword reads the same keys to decide whether to run a callback. Each dialog
 * acts in an OK-button listener that reads EditText fields held on this object, so those fields
 * are assigned before the dialog is shown.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;

public class PasswordDialog {
	AlertDialog alertEnterPasword,alertNewPassword,alertNewPasswordRepite;
	EditText enterPassword,newPassword,newPasswordRepite,changedPasswordNew,changedPasswordNewRepite,oldPassword;
	EditText edtRemove;
    Context cxt;
    /**
     * Opened once in the constructor and shared by every dialog, so all reads and writes go to the
     * same file.
     */
    SharedPreferences settings;
	String tag="passwd";
	
	
	public PasswordDialog(Context context){
		cxt=context;
		settings = cxt.getSharedPreferences("CBX", Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Shows a password prompt and calls callMeback only when the entry equals the stored value. A
	 * wrong entry only logs: the dialog closes and the callback never runs. With no password set
	 * there is no prompt.
	 */
	public void dialogEnterPassword(final myInterface myinterface){
		
		// This defaults to false, as in dialogNewPassword: with no stored flag no password was set.
		final boolean isPasswdSet=settings.getBoolean("isPasswdSet", false);
		
		// When the flag is false no dialog is shown and myinterface is called at once.
		if(!isPasswdSet)
			myinterface.callMeback();
		else{
			// The "--" default applies only when the flag is set but no value is stored; an entry
			// then passes only if it equals "--".
			final String Passwd=settings.getString("Passwd", "--");
			
			enterPassword = new EditText(cxt);
			enterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			new AlertDialog.Builder(cxt)
			.setTitle("Enter Password")
			.setView(enterPassword)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			String getEnterPaw =enterPassword.getText().toString();

            // compareTo returns 0 only for identical strings, so the match is exact and
            // case-sensitive.
            if(Passwd.compareTo(getEnterPaw)==0 ){
              Log.i(tag, "Passwd Match");
              myinterface.callMeback();
            }else{
            Log.i(tag, "Passwd Not Match");
            }
			}
			})
			.create().show();
		}

	}
	
	/**
	 * The stored flag decides between the first-time dialog built below and the change dialog.
	 */
	public void dialogNewPassword() {
	boolean isPasswdSet=settings.getBoolean("isPasswdSet", false);
		
	// The layout is inflated fresh on each call, so the fields point at this dialog's own views.
	View viewInflate = View.inflate( cxt, R.layout.password_dialog, null);
	newPassword=(EditText)viewInflate.findViewById(R.id.edt_newPassword);
	newPasswordRepite=(EditText)viewInflate.findViewById(R.id.edt_newPasswordRepite);
	String newpaw=newPassword.getText().toString();
	String Renewpaw=newPassword.getText().toString();
	
	if(newpaw!=null && Renewpaw!=null){
		if(!(isPasswdSet)){
			newPassword.setHint("New Password");
			newPasswordRepite.setHint("Re-Enter New Password");
			new AlertDialog.Builder(cxt)
			.setTitle("Enter Password")
			.setView(viewInflate)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			String getNewPSW =newPassword.getText().toString();
			String newPSWrepite=newPasswordRepite.getText().toString();
			
			
			
            // On a match, the flag and the value are written in one commit, so dialogEnterPassword
            // later finds both. On a mismatch nothing is written and a toast tells the user.
            if(getNewPSW.compareTo(newPSWrepite)==0 ){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isPasswdSet", true);
			editor.putString("Passwd", getNewPSW);
			editor.commit();
            }else{
            Log.i(tag, "Passwd Not Match");
            Toast.makeText(cxt, "Passwd Not Match", Toast.LENGTH_SHORT).show();
            }
			}
			})
			.setNegativeButton("Cancel", null)
			.create().show();
			}else{
			// With a password already stored, the request to set one becomes a request to change
			// it.
			dialogChangedPassword();
			}
	}else{
	Toast.makeText(cxt, "Enter Password", Toast.LENGTH_SHORT);
	}
	}

	 /**
	  * Package-private, so PasswordSet can open it directly as well as through dialogNewPassword.
	  */
	 void dialogChangedPassword(){
	 View viewInflateChangedPsw = View.inflate( cxt, R.layout.password_dialogchanged, null);
	 oldPassword=(EditText)viewInflateChangedPsw.findViewById(R.id.edt_oldPassword);
	 oldPassword.setHint("Enter Current Password");
	 changedPasswordNew=(EditText)viewInflateChangedPsw.findViewById(R.id.edt_changedPassword);
	 changedPasswordNew.setHint("Enter New Password");
	 changedPasswordNewRepite=(EditText)viewInflateChangedPsw.findViewById(R.id.edt_changedPasswordRepite);
	 changedPasswordNewRepite.setHint("Re-Enter New Password");
	 
	 new AlertDialog.Builder(cxt)
		.setTitle("Changed Password")
		.setView(viewInflateChangedPsw)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String getOldPsw =oldPassword.getText().toString();
		    String newPSW1=changedPasswordNew.getText().toString();
		    String newPSW2=changedPasswordNewRepite.getText().toString();
		    // The stored value is read at click time, so a change made after the dialog opened is
		    // still seen.
		    String Passwd=settings.getString("Passwd", "--");
	
		// The new pair is compared only after the current password matches. A wrong current
		// password shows a toast, while mismatched new entries are only logged, and in both cases
		// nothing is saved.
		if(Passwd.compareTo(getOldPsw)==0 ){
          Log.i(tag, "Passwd Match");
		  if(newPSW1.compareTo(newPSW2)==0 ){
		  SharedPreferences.Editor editor = settings.edit();
		  editor.putBoolean("isPasswdSet", true);
		  editor.putString("Passwd", newPSW1);
		  editor.commit();
	      }else{
	      Log.i(tag, "Passwd Not Match");
	      }
         }else{
         Log.i(tag, "Current Passwd Not Match");
         Toast.makeText(cxt, "Current Password Not Match", Toast.LENGTH_SHORT).show();
         }
		}
		})
		.setNegativeButton("Cancel", null)
		.create().show();

	 }
	 
	 /**
	  * On a correct entry, the flag is reset and the value blanked; from then on
	  * dialogEnterPassword runs its callback with no prompt.
	  */
	 public void dialogRemoveassword(){
	      
	    	edtRemove = new EditText(cxt);
	    	// The transformation masks the shown characters without changing the input type.
	    	edtRemove.setTransformationMethod(new PasswordTransformationMethod());
	    	edtRemove.setHint("Enter Current Password");
	    	
	    	new AlertDialog.Builder(cxt)
			.setTitle("Remove Password")
			.setView(edtRemove)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			String enteredPassword =edtRemove.getText().toString();
			String Passwd=settings.getString("Passwd", "--");
				
			
            if(enteredPassword.compareTo(Passwd)==0){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isPasswdSet", false);
			editor.putString("Passwd", "");
			editor.commit();
			Log.i(tag, "Passwd Match -- Passwd Cleared");
            }else{
            Log.i(tag, "Passwd Not Match");
            Toast.makeText(cxt, "Wrong Password", Toast.LENGTH_SHORT).show();
            }
			}
			})
			.setNegativeButton("Cancel", null)
			.create().show();
	   }
	 
}
