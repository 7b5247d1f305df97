package com.google.android.gms.plus;

/** Stand-in for the Google+ sign-in client (a sign-in service, not served): the app only declares one. */
public class PlusClient {
}
