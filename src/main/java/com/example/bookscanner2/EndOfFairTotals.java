package com.example.bookscanner2;

import android.app.Activity;

public class EndOfFairTotals extends Activity {
}
