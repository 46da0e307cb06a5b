// Stands in for the device SDK's picture-update row struct (reply 5007, which the stand-in never sends).
package com.lib.sdk.struct;

public class PicUpdate {
}
