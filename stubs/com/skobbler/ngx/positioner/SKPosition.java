// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.positioner.SKPosition): a reported position.
package com.skobbler.ngx.positioner;

public class SKPosition {
}
