/*
 * Shows two buttons in a vertical layout, personalised ads first and non-personalised second. A
 * click on either stores its ads_const value and closes the screen.
 */
package video.downloader.appcompany;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user choose personalised or non-personalised ads. The choice is stored as "ads_const"
 * in "pref_ads": 0 personalised, 1 non-personalised.
 */
public class ChangeConsent_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(consentButton(R.string.ads_personalized, 0));
        layout.addView(consentButton(R.string.ads_non_personalized, 1));
        setContentView(layout);
    }

    /**
     * Builds one button whose click saves adsConst. The parameter is final so the anonymous
     * listener can capture it.
     */
    private Button consentButton(int text, final int adsConst) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the preference in the background, so finish() can close the
                // screen right away.
                getSharedPreferences("pref_ads", Context.MODE_PRIVATE).edit().putInt("ads_const", adsConst).apply();
                finish();
            }
        });
        return button;
    }
}
