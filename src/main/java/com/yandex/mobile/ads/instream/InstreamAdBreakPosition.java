package com.yandex.mobile.ads.instream;

import kotlin.jvm.internal.Intrinsics;

/**
 * The {@link InstreamAdBreakPosition} class used to set ad break position in content.
 */
public final class InstreamAdBreakPosition {

    /**
     * Used to set type of break position.
     */
    public enum Type {

        /**
         * Select position type to set ad break position manually in percents.
         */
        PERCENTS,

        /**
         * Select position type to set ad break position manually in milliseconds.
         */
        MILLISECONDS,

        /**
         * Select position type to set ad break position by its position in content.
         */
        POSITION
    }

    /**
     * Both fields are final, so an instance never changes after construction.
     */
    private final Type positionType;
    /**
     * Read according to positionType, as percents, milliseconds or a position in content. The
     * constructor stores it as given, with no range check.
     */
    private final long value;

    /**
     * @param positionType set ad break position type
     * @param value        set ad break position value
     */
    public InstreamAdBreakPosition(final Type positionType, final long value) {
        Intrinsics.checkNotNullParameter(positionType, "positionType");
        this.positionType = positionType;
        this.value = value;
    }

    public Type getPositionType() {
        return positionType;
    }

    public long getValue() {
        return value;
    }
}
