package com.mirorix.block;

import android.app.Activity;

// AdvActivity 类，扩展 Activity 类
public class AdvActivity extends Activity {
}
