// Stand-in for the Supersonic rewarded video SDK (an ad service): why a video could not be had.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
}
