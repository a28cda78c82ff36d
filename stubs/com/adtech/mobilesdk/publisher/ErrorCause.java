// Stand-in for the Adtech ad SDK, which no registry serves: why an ad failed.
package com.adtech.mobilesdk.publisher;

public enum ErrorCause {
    NO_AD
}
