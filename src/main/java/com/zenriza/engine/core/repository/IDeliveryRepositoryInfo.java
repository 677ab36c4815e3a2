/*
 * Re-exports the objects2 IDeliveryRepositoryInfo contract in this package without adding members.
 */
package com.zenriza.engine.core.repository;

public interface IDeliveryRepositoryInfo extends com.zenriza.engine.core.common.objects2.IDeliveryRepositoryInfo {

}
