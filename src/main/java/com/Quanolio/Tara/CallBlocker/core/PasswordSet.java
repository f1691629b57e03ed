/*
 * Hosts three buttons that open the set, change and remove dialogs of one PasswordDialog, and
 * reports the activity's visible span to EasyTracker. The helper is built in onCreate with this
 * activity as its context, so clicks are handled only after onCreate has run.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.google.analytics.tracking.android.EasyTracker;

public class PasswordSet extends Activity implements View.OnClickListener{
EditText edtRemovePassword;
Button crtNewPassword,changePassword,removePassword;
Context cxt;
PasswordDialog pwd;
 @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.password_setting);
	
    cxt=this;
    crtNewPassword=(Button)findViewById(R.id.btn_crtNewPassword);
    changePassword=(Button)findViewById(R.id.btn_chengedPassword);
    removePassword=(Button)findViewById(R.id.btn_removePassword);
    crtNewPassword.setOnClickListener(this);
    changePassword.setOnClickListener(this);
    removePassword.setOnClickListener(this);
    
    // The activity itself is passed as the context, so the helper's dialogs are built against this
    // window.
    pwd=new PasswordDialog(cxt);
    
 }

 
 
 @Override
 public void onClick(View v) {
  int id = v.getId();
  // One listener serves all three buttons, so dispatch is by view id; any other id matches no case
  // and does nothing.
  switch (id){
	  case R.id.btn_crtNewPassword   : pwd.dialogNewPassword(); break;
	  // The change dialog opens directly here, without the stored-flag check that
	  // dialogNewPassword makes first.
	  case R.id.btn_chengedPassword   : pwd.dialogChangedPassword(); break;
	  case R.id.btn_removePassword   : pwd.dialogRemoveassword(); break;
  }
  }

 @Override
 protected void onStart() {
     super.onStart();
     EasyTracker.getInstance().activityStart(this);
 }

@Override
 protected void onStop() {
     super.onStop();
     EasyTracker.getInstance().activityStop(this);
 }

}
