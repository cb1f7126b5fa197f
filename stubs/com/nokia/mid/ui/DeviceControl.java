/*
 * Stand-in for the Nokia UI API's DeviceControl (com.nokia.mid.ui), which no registry serves.
 * The vibrator is a device: the duration goes on to the running MIDlet's Display.vibrate.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).vibrate((int) duration);
    }
}
