/*
 * Plain Activity that only passes onCreate to its parent and sets no content view.
 */
package com.solmevik.imod;

import android.app.Activity;
import android.os.Bundle;

public class SomeEarlierMerchantActivity extends Activity
{
  
 @Override
 public void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
 }
}
