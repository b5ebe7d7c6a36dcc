package com.example.bookscanner2;

import android.app.Activity;

public class LoginActivity extends Activity {
}
