/*
 * Declares an empty entity with no fields or behaviour.
 */
package com.lanrezo.ppcontrol.entity;

public class AlbumEntity {
}
