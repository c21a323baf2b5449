/*
 * Memberless interface that PharmacyDao implements; it declares no queries of its own.
 */
package app.pharmacy.dao;

public interface PharmacyDaoBase {
}
