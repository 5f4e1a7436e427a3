/*
 * Named view description that can be rendered as a JSON object.
 */
package com.google.view.host.base;

import org.json.JSONObject;

public interface ViewDescriptor {

  String getName();

  JSONObject toJson();
}
