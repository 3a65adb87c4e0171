package app.gfx;

/**
 * An entry of SpriteRenderer's pool.
 */
class PoolItem {
}
