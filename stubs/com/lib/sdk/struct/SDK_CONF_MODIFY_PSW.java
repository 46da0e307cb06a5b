// Stands in for the device SDK's password-change struct (the app sends the change as JSON instead).
package com.lib.sdk.struct;

public class SDK_CONF_MODIFY_PSW {
}
