package com.ixvoro.filemaster.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the file-master screens (the splash).
 */
public class BaseCommonActivity extends AppCompatActivity {
}
