/*
 * Checked base exception with no members; the three other record store exceptions extend it.
 */
package com.game.Engine;

public class RecordStoreException extends Exception
{
}
