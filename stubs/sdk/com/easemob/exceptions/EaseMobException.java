// Stand-in for the EaseMob chat SDK's com.easemob.exceptions.EaseMobException: what the SDK throws,
// for example for a message attribute the message does not carry.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
