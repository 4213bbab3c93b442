/*
 * Empty marker type; WindowInsetsListener stores ConsentHostView under it.
 */
package com.velvovik.internal.consent;

interface InsetsHost {
}
