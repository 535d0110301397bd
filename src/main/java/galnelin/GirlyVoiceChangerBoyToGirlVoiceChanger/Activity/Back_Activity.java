/*
 * Wires both buttons of activity_back to one click handler, which tells them apart by view id.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

/**
 * Exit screen, opened by back on MainActivity. Yes closes the app; no returns to the home screen.
 */
public class Back_Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes:
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity, so the home screen closes too.
                finishAffinity();
                break;
            case R.id.no:
                // Closes only this screen, so the activity that started it comes back into view.
                finish();
                break;
        }
    }
}
