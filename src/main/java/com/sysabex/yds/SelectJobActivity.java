/*
 * Lets the user pick one of seven occupations from image buttons and passes the chosen code to
 * TargetScoreActivity as the job extra.
 */
package com.sysabex.yds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class SelectJobActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself handles clicks on all seven buttons, so onClick must map each of
        // their ids.
        setContentView(R.layout.select_job);
        ((ImageButton) this.findViewById(R.id.select_job1)).setOnClickListener(this);

        ((ImageButton) this.findViewById(R.id.select_job2)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.select_job3)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.select_job4)).setOnClickListener(this);

        ((ImageButton) this.findViewById(R.id.select_job5)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.select_job6)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.select_job7)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent(this, TargetScoreActivity.class);
        // Stays null only for a view id outside the seven cases. Only these buttons have this
        // listener, so each click sends one of the seven codes.
        String selected = null;

        switch (id) {
            case R.id.select_job1:
                selected = "ogretmen";
                break;
            case R.id.select_job2:
                selected = "akademisyen";
                break;
            case R.id.select_job3:
                selected = "polis";
                break;
            case R.id.select_job4:
                selected = "asker";
                break;
            case R.id.select_job5:
                selected = "doktor";
                break;
            case R.id.select_job6:
                selected = "saglik_gorevlisi";
                break;
            case R.id.select_job7:
                selected = "diger";
                break;
        }

        // Each click starts a new TargetScoreActivity without finishing this screen, so pressing
        // back returns here.
        intent.putExtra("job", selected);
        startActivity(intent);
    }
}
