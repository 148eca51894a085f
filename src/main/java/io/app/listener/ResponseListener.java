/*
 * Single-method callback that hands a Session to implementations through onResponse.
 */
package io.app.listener;

import io.transport.client.session.Session;

public interface ResponseListener {

    void onResponse(Session session);
}
