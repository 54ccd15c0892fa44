// Stand-in for the Supersonic rewarded video SDK (an ad service): the reward of a watched video.
package com.supersonic.mediationsdk.model;

public class Placement {
}
