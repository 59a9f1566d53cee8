package com.beldaza;

import android.content.Intent;
import android.os.Bundle;

/**
 * The game activity's life cycle, results and permission results (forwarded by StartBaseActivity).
 */
public interface ActivityLifeListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
