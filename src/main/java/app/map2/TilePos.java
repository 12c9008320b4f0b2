/*
 * Immutable tile coordinate made of x, y and z. Equality compares all three values, and the hash
 * combines them as ((x*31)+y)*31+z, so for example (1, 2, 3) gives 1026. toString prints the three
 * values under a GLMapTilePos label.
 */
package app.map2;

public final class TilePos {
    public final int tileX;
    public final int tileY;
    public final int tileZ;

    public TilePos(int x, int y, int z) {
        this.tileX = x;
        this.tileY = y;
        this.tileZ = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TilePos)) {
            return false;
        }
        TilePos tilePos = (TilePos) obj;
        return this.tileX == tilePos.tileX && this.tileY == tilePos.tileY && this.tileZ == tilePos.tileZ;
    }

    public final int hashCode() {
        return (((this.tileX * 31) + this.tileY) * 31) + this.tileZ;
    }

    public final String toString() {
        return "GLMapTilePos(x=" + this.tileX + ", y=" + this.tileY + ", z=" + this.tileZ + ")";
    }
}
