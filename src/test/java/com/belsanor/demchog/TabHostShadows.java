package com.belsanor.demchog;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets Android's own TabHost run under Robolectric, whose TabHost shadow never adds the tab views. */
public class TabHostShadows {

  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {
  }

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {
  }
}
