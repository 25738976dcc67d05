/*
 * Shows the activity_middle_detail layout and nothing else; it keeps no state and loads no data.
 */
package com.jallelin.xqmap.ui.detail;

import android.os.Bundle;

import com.jallelin.xqmap.R;

import androidx.appcompat.app.AppCompatActivity;

public final class MiddleDetailActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_middle_detail);

  }

}
