/*
 * Topic page that behaves exactly like DZSPPage and adds nothing of its own.
 */
package cn.lorvaria.buildingfactorybox;

public class KZTJPage extends DZSPPage
{
}
