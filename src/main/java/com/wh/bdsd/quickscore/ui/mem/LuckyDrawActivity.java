/*
 * Declares an empty screen that only inherits ActivitySupport behaviour.
 */
package com.wh.bdsd.quickscore.ui.mem;

import com.wh.bdsd.quickscore.ui.base.ActivitySupport;

public class LuckyDrawActivity extends ActivitySupport {
}
