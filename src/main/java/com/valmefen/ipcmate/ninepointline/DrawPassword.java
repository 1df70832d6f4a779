/*
 * Guards entry with a drawn pattern, whose Md5Utils.toMd5 string is kept in shared preferences
 * under "password". When nothing is stored, the first completed pattern is converted, saved and
 * accepted; after that, each pattern's string is compared with the stored one. A match or a new
 * save sets RESULT_OK and finishes, while a mismatch marks the view as an error and keeps the
 * screen open for another try.
 */
package com.valmefen.ipcmate.ninepointline;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.Yutian.WiFiDoorbell.R;

public class DrawPassword extends Activity{
    private LocusPassWordView mPwdView;
    private String pwd;
    private TextView txt_password_tips;
    private SharedPreferencesHelper sph;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawpassword);

        sph = SharedPreferencesHelper.getInstance(getApplicationContext());
        // An empty string means no password has been set yet.
        pwd = sph.getString("password","");
        txt_password_tips = (TextView)findViewById(R.id.txt_password_tips);

        if (pwd.length() == 0) {
            txt_password_tips.setText("Please Set A Password");
        }else
            txt_password_tips.setText("");

        mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);
        mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

            @Override
            public void onComplete(String mPassword) {
                boolean passCheck = true;

                Md5Utils mMd5 = new Md5Utils();
                if (pwd.length() == 0) {
                    // Updating pwd here also makes any later pattern in this instance compare
                    // against the new value.
                    pwd = mMd5.toMd5(mPassword, "");
                    sph.putString("password", pwd);
                    Toast.makeText(DrawPassword.this, "New Password Saved.", Toast.LENGTH_LONG).show();
                }else {
                    if (mMd5.toMd5(mPassword, "").equals(pwd)) {
                        passCheck = true;
                    }else {
                        passCheck = false;
                        mPwdView.markError();
                    }
                }

                if (passCheck == true) {
                    Log.d("DrawPassword", "password is correct!");
                    DrawPassword.this.setResult(Activity.RESULT_OK);
                    DrawPassword.this.finish();
                }
            }
        });
    }

}
