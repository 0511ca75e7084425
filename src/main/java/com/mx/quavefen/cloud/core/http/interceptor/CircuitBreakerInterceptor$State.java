/*
 * Lists the three states a circuit breaker interceptor can be in.
 */
package com.mx.quavefen.cloud.core.http.interceptor;

enum CircuitBreakerInterceptor$State {
    OPEN,
    CLOSED,
    HALF_OPENED
}
