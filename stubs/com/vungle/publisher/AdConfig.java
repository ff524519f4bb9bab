// Stand-in for the Vungle Publisher SDK's AdConfig: the project only passes it around.
package com.vungle.publisher;

public class AdConfig {
}
