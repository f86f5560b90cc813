package ads.core;

/**
 * A store product as listed by the billing service: its id, title and the price text to show.
 */
public class Product
{
   private String id;
   private String title;
   /**
    * Text to show as the store gives it, not a number to compute with.
    */
   private String price;

   public Product(String id, String title, String price)
   {
      this.id = id;
      this.title = title;
      this.price = price;
   }

   public String getId()
   {
      return id;
   }

   public String getTitle()
   {
      return title;
   }

   public String getPrice()
   {
      return price;
   }
}
