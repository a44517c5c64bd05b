/*
 * A checked exception type with no fields or constructors of its own.
 */
package ar.com.lanmerix.quic.beans.questions;

public class CheckpointValidationException extends Exception {

}
