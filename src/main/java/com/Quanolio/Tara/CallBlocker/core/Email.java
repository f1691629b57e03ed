/*
 * Builds a mailto intent from the three fields and starts it. The screen closes once a mail app
 * takes the intent, and stays open with a toast when none can.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;

/**
 * "Write to developer": Send hands the typed address, subject and text to the phone's mail app.
 */
public class Email extends Activity implements View.OnClickListener {
	EditText to, subject, text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		setTitle("Write to Developer");
		to = (EditText) findViewById(R.id.to_edite);
		subject = (EditText) findViewById(R.id.sub_edite);
		text = (EditText) findViewById(R.id.text_edite);
		findViewById(R.id.send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String address = to.getText().toString();
		// ACTION_SENDTO with a mailto URI limits the choice to mail apps. The address also goes
		// into EXTRA_EMAIL for apps that read it from there.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		mail.putExtra(Intent.EXTRA_SUBJECT, subject.getText().toString());
		mail.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
		try {
			startActivity(mail);
			// Reached only when startActivity did not throw, so the typed text is kept when no app
			// is found.
			finish();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No mail app found", Toast.LENGTH_LONG).show();
		}
	}
}
