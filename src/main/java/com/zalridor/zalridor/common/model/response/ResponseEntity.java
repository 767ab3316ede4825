package com.zalridor.zalridor.common.model.response;

/**
 * Marker for the beans that {@link ResponseResult#parse} builds from a server answer.
 */
public interface ResponseEntity {
}
