/*
 * Scene callbacks: a change to a scene id, and an activity result code with its Intent.
 */
package com.sylelin.tive.listener;

import android.content.Intent;

public interface OnTiveSceneListener {
	void onChangeScene(int sceneId);
	void onTiveActivityResult(int resultCode, Intent data);
}
