/*
 * Base activity that applies the language stored in preferences before the activity is created, so
 * resources and Locale.getDefault() follow the saved choice rather than the system setting.
 */
package com.lantafen.polish.polishcard.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.lantafen.polish.polishcard.utils.PreferencesUtils;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

  int i = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Locale locale;
    PreferencesUtils preferences = new PreferencesUtils(this);

    locale = preferences.getLocale();
    // changeLocale sets only the language; on API 17 and above the setLocale call below then
    // replaces it with the full stored locale.
    changeLocale(this, locale.getLanguage());
    Resources resources = getResources();
    DisplayMetrics dm = resources.getDisplayMetrics();
    Configuration config = resources.getConfiguration();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      config.setLocale(locale);
    }
    resources.updateConfiguration(config, dm);
    // Setting the JVM default lets later Locale.getDefault().getLanguage() calls in subclasses see
    // the stored language.
    Locale.setDefault(locale);


    Configuration configuration = new Configuration();
    configuration.locale = locale;
    // The application context has its own resources, so they are updated separately for code that
    // reads strings through it.
    getApplicationContext().getResources().updateConfiguration(configuration,
        getApplicationContext().getResources().getDisplayMetrics());

    // super.onCreate runs last so the activity is created with the updated configuration already
    // in place.
    super.onCreate(savedInstanceState);
  }



  public static void changeLocale(Context context, String lang) {
    Resources res = context.getResources();

    Configuration conf = res.getConfiguration();
    conf.locale = new Locale(lang);
    res.updateConfiguration(conf, res.getDisplayMetrics());
  }

}
