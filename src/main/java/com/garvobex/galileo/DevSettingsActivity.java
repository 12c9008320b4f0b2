/*
 * Shows the developer settings screen in the main layout, queues work for when the activity
 * resumes, and closes the activity once popping leaves no fragments.
 */
package com.garvobex.galileo;

import android.os.Bundle;

import androidx.lifecycle.l0_2;

import app.actions.BaseActivity;

public final class DevSettingsActivity extends BaseActivity {
   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_main);
      this.runWhenResumed2(new l0_2(1, this));
   }

   @Override
   public final void popFragmentOrFinish() {
      super.popFragmentOrFinish();
      // Running pending transactions first makes the back-stack count include the pop just
      // requested.
      this.getSupportFragmentManager().executePendingTransactions();
      // Close the activity once no fragment is left on the back stack.
      if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
         this.finish();
      }
   }
}
