/*
 * Shows a splash screen that slides the logo image and caption in with two animations. After three
 * seconds it starts MainActivity and finishes itself, so Back does not return to the splash. The
 * pending hand-over lives on the activity's own Handler.
 */
package valnetra.example.listview;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.valnetra.R;

public class SplashActivity extends AppCompatActivity {

    Animation fromtop, frombottom;
    ImageView steamImage;
    TextView steamText;
    /**
     * Created with the activity on the main thread, so it uses that thread's looper. It carries
     * only the delayed hand-over, which is why onDestroy can clear every message it holds.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        steamImage = findViewById(R.id.steam);
        steamText = findViewById(R.id.steam_sales);
        Typeface type = ResourcesCompat.getFont(this, R.font.motiva_sans_bold);
        steamText.setTypeface(type);
        fromtop = AnimationUtils.loadAnimation(this, R.anim.fromtop);
        steamImage.setAnimation(fromtop);
        frombottom = AnimationUtils.loadAnimation(this, R.anim.frombottom);
        steamText.setAnimation(frombottom);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent secondIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(secondIntent);
                // Finishing removes the splash from the back stack once MainActivity has been
                // started.
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay cancels the hand-over to MainActivity.
        handler.removeCallbacksAndMessages(null);
    }
}
