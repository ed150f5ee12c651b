/*
 * Fetches the pass list as XML from a given URL and turns it into a ProductsDTO. getPassList wraps
 * the work in a RestExecutor passed to the inherited execute method, then unwraps the data from
 * the ResultDTO it gets back. The injected RestClient only supplies the template the base class
 * asks for; the fetch itself uses a fresh RestTemplate.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.simpleframework.xml.core.Persister;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

  @RestService
  RestClient restClient;

  @Override
  protected RestTemplate getRestTemplate() {
    return restClient.getRestTemplate();
  }

  public ProductsDTO getPassList(final String url) throws RestException {

    ResultDTO<ProductsDTO> result = execute(new RestExecutor<ProductsDTO>() {
      @Override
      public ResultDTO<ProductsDTO> execute() {

        // A new template with its default converters plus a String converter reads the body as raw
        // text, so the leading characters can be cut before parsing.
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        String data = restTemplate.getForObject(url, String.class);
        // Drop the first three characters that precede the XML payload
        data = data.substring(3);

        ProductsDTO dto = null;
        try {
          // The non-strict read (false) lets Simple XML skip elements the DTO classes do not map.
          // On any parse failure the exception is only logged and dto stays null, which the caller
          // then receives as the result.
          dto = new Persister().read(ProductsDTO.class, data, false);
          Logger.debug("dto checkpoints" + dto.getProducts());
          Logger.debug("dto size " + dto.getStation());
          Logger.debug("dto size " + dto.getUrlJBConcept());
          Logger.debug("dto size " + dto.getDelaisLivraisonDomicile());
        } catch (Exception e) {
          Logger.debug("Exception deserializing dto " + e);
        }

        // Anonymous ResultDTO with its own data and status fields; only setData is called below.
        ResultDTO<ProductsDTO> resultDTO =  new ResultDTO<ProductsDTO>() {

          private ProductsDTO data;
          private int status;

          @Override
          public int getStatus() {
            return status;
          }

          @Override
          public void setStatus(int status) {
            this.status = status;
          }

          public ProductsDTO getData() {
            return data;
          }

          public void setData(ProductsDTO data) {
            this.data = data;
          }

        };

        resultDTO.setData(dto);


        return resultDTO;

      }

    });

    return result.getData();
  }

}
