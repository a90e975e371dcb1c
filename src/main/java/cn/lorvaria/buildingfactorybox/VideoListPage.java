package cn.lorvaria.buildingfactorybox;

/**
 * Topic page that behaves exactly like DZSPPage and adds nothing of its own.
 */
public class VideoListPage extends DZSPPage
{
}
