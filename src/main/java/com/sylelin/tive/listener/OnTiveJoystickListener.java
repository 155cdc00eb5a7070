/*
 * Joystick callbacks: moved by x and y with the joystick itself, released, or returned to centre.
 */
package com.sylelin.tive.listener;

import com.sylelin.tive.view.TiveJoystick;

public interface OnTiveJoystickListener {
	void OnJoystickMoved(TiveJoystick joystick, int movedX, int movedY);
	void OnJoystickReleased();
	void OnJoystickReturnedToCenter();
}
