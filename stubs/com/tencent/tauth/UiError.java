// Stand-in for the QQ/QZone open SDK's sign-in error (the app reads nothing from it).
package com.tencent.tauth;

public class UiError {
}
