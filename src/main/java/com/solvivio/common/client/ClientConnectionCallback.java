/*
 * Receives each Result through onUpdate, or a failure through onError.
 */
package com.solvivio.common.client;

import com.solvivio.common.model.exceptions.EazeException;

public interface ClientConnectionCallback<Result> {

  void onError(EazeException exception);

  void onUpdate(Result result);

}
