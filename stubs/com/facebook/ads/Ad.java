// Stand-in for the Audience Network ad service (stubs/, see README): no ad ever loads and nothing reaches a network.
package com.facebook.ads;

public interface Ad {
}
