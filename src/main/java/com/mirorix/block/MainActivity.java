package com.mirorix.block;

import android.app.Activity;

// MainActivity 类，扩展 Activity 类
public class MainActivity extends Activity {
}
