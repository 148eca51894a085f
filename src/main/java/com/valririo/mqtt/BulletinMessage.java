/*
 * Turns a bulletin string of semicolon-separated key=value tokens into four public fields: type,
 * url, title and content. parse checks each token for a key prefix at its very start and keeps the
 * remainder as the value.
 */
package com.valririo.mqtt;

import java.util.StringTokenizer;

public final class BulletinMessage
{
    public String type;
    public String url;
    public String title;
    public String content;
    
    private BulletinMessage(String type, String url, String title, String content)
    {
        this.type = type;
        this.url = url;
        this.title = title;
        this.content = content;
    }
    
    public static BulletinMessage parse(String message)
    {
        String type = null;
        String url = null;
        String title = null;
        String content = null;
        
        // Example: "type=all;title=Hi;content=Hello" gives type "all", title "Hi" and content
        // "Hello", with url left null. A value cannot hold ';' because it would be split. Unknown
        // tokens are ignored, and a repeated key keeps its last value.
        StringTokenizer tokenizer = new StringTokenizer(message, ";");
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            int index = token.indexOf("type=");
            // Each key must start the token: for "xtype=a" indexOf returns 1, not 0, so the token
            // is not taken as type. Matching is case-sensitive.
            if (index == 0)
                type = token.substring(index + 5);
            else
            {
                index = token.indexOf("url=");
                if (index == 0)
                    url = token.substring(index + 4);
                else
                {
                    index = token.indexOf("title=");
                    if (index == 0)
                        title = token.substring(index + 6);
                    else
                    {
                        index = token.indexOf("content=");
                        if (index == 0)
                            content = token.substring(index + 8);
                    }
                }
            }
        }
        
        return new BulletinMessage(type, url, title, content);
    }
}
