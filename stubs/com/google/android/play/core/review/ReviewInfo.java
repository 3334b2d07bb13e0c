// Stand-in for Play's in-app ReviewInfo: the token of one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
