// Stand-in for the EZVIZ camera SDK (a device, not rebuilt): the PTZ commands and actions the app
// passes to EZOpenSDK.controlPTZ.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown,
        EZPTZCommandZoomIn, EZPTZCommandZoomOut;

        public String getCommand() {
            return name();
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }
}
