package com.mobile.myeye.utils;

// Path helper the media lists create; the folders themselves are MyEyeApplication's PATH_ values
public class MyPath {
}
