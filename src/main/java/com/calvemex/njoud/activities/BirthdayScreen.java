/*
 * Shows a birthday greeting. It picks a male or female message template from the stored gender and
 * puts the stored first name, or the username if there is none, in place of the XXX placeholder.
 * It also shows an optional discount percentage taken from the launching intent's extras. The
 * close button goes back with a slide animation.
 */
package com.calvemex.njoud.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

public class BirthdayScreen extends AppCompatActivity {
    ImageView btnClose;
    /**
     * Has the same value as the literal extra key read below, so callers can use this constant
     * when putting the discount into the intent.
     */
    public static final String DISCOUNT = "discount";
    TextView tvBdayDesc;
    TextView tvDiscount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_screen);

        btnClose=(ImageView)findViewById(R.id.btn_close);
        tvBdayDesc=(TextView)findViewById(R.id.desc);
        tvDiscount=(TextView)findViewById(R.id.offer_percent);
        String msg;
        // Only "M", in either case, selects the male template; any other stored value gets the
        // female one.
        if(SharedPreferenceHandler.getInstance(BirthdayScreen.this).getString("gender").equalsIgnoreCase("M"))
        {
            msg=getString(R.string.bday_message_male);
        }
        else
        {
            msg=getString(R.string.bday_message_female);
        }
        String name= SharedPreferenceHandler.getInstance(BirthdayScreen.this).getString("firstname");
        // Fall back to the username when no first name is stored
        if (TextUtils.isEmpty(name))
        {
            name= SharedPreferenceHandler.getInstance(BirthdayScreen.this).getString("username");
        }
        // Every XXX in the template is replaced, not just the first.
        msg=msg.replace("XXX",name);
        tvBdayDesc.setText(msg);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPressed();
                // Overrides the default transition of the back navigation that was just started.
                overridePendingTransition(R.anim.from_top, R.anim.stay);
            }
        });
        if(getIntent().getExtras()!=null){
            String discoutpct=getIntent().getExtras().getString("discount");
            if(!TextUtils.isEmpty(discoutpct)){
                // Cuts the value at the first dot with no rounding, so "15.75" is shown as "15 %".
                if(discoutpct.contains(".")){

                    discoutpct=discoutpct.substring(0,discoutpct.indexOf("."));
                    tvDiscount.setText(discoutpct+" %");


                }else{
                    tvDiscount.setText(discoutpct+" %");

                }
            }
        }
    }
}
