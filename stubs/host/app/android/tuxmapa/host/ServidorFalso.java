// Stand-in for the app's server (http://api.example/geoping/index/...) and image host
// (http://images.example/img/android/...), which can't be had here: a small HTTP server on this
// machine's loopback that answers getpublicidad, getruta and getviaje from its own data files in
// stubs/datos, and serves the ad images there. The app's URLs stay as they are: iniciar() points the
// JVM's http proxy at this server.
package app.android.tuxmapa.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorFalso
{
	private static final Path DATOS = Paths.get("stubs", "datos");
	/** Metres within which a route side serves a point, and two sides join. */
	private static final double CERCA = 300;

	private static HttpServer servidor;
	private static int viajes;

	/** Route sides by "ruta lado" (e.g. "ruta1 2"), each a list of {lat, lng}. */
	private final Map<String, List<double[]>> lados = new LinkedHashMap<String, List<double[]>>();
	private final Map<String, String[]> anuncios = new LinkedHashMap<String, String[]>();

	/** Starts the server once and points http.proxyHost/http.proxyPort at it. */
	public static synchronized void iniciar() throws IOException
	{
		if (servidor == null)
		{
			ServidorFalso datos = new ServidorFalso();
			servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			servidor.createContext("/geoping/index/", datos::responder);
			servidor.createContext("/img/android/", datos::imagen);
			servidor.start();
		}
		System.setProperty("http.proxyHost", servidor.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	private ServidorFalso() throws IOException
	{
		for (String linea : Files.readAllLines(DATOS.resolve("rutas.txt")))
		{
			if (linea.isEmpty() || linea.startsWith("#"))
				continue;
			String[] campos = linea.split(" ");
			List<double[]> puntos = new ArrayList<double[]>();
			double[] anterior = null;
			for (int i = 2; i < campos.length; i++)
			{
				String[] ll = campos[i].split(",");
				double[] esquina = { Double.parseDouble(ll[0]), Double.parseDouble(ll[1]) };
				if (anterior != null)
				{
					// One point every 0.002 degrees between corners.
					int pasos = (int) Math.ceil(Math.max(Math.abs(esquina[0] - anterior[0]), Math.abs(esquina[1] - anterior[1])) / 0.002);
					for (int p = 1; p < pasos; p++)
						puntos.add(new double[] { anterior[0] + (esquina[0] - anterior[0]) * p / pasos,
								anterior[1] + (esquina[1] - anterior[1]) * p / pasos });
				}
				puntos.add(esquina);
				anterior = esquina;
			}
			lados.put(campos[0] + " " + campos[1], puntos);
		}
		for (String linea : Files.readAllLines(DATOS.resolve("publicidad.txt")))
		{
			if (!linea.isEmpty() && !linea.startsWith("#"))
				anuncios.put(linea.split("\\|")[0], linea.split("\\|"));
		}
	}

	private void responder(HttpExchange http) throws IOException
	{
		Map<String, String> param = new HashMap<String, String>();
		for (String par : new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] kv = par.split("=", 2);
			if (kv.length == 2)
				param.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		String path = http.getRequestURI().getPath();
		String json;
		if (path.endsWith("/getruta"))
			json = ruta(param.get("ruta"));
		else if (path.endsWith("/getpublicidad"))
			json = publicidad(param.get("idServidor"));
		else if (path.endsWith("/getviaje"))
			json = viaje(new double[] { Double.parseDouble(param.get("lat1")), Double.parseDouble(param.get("lng1")) },
					new double[] { Double.parseDouble(param.get("lat2")), Double.parseDouble(param.get("lng2")) });
		else
			json = null;
		enviar(http, json == null ? 404 : 200, json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
	}

	private void imagen(HttpExchange http) throws IOException
	{
		Path img = DATOS.resolve("img").resolve(Paths.get(http.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(img))
			enviar(http, 200, Files.readAllBytes(img));
		else
			enviar(http, 404, new byte[0]);
	}

	private static void enviar(HttpExchange http, int codigo, byte[] cuerpo) throws IOException
	{
		http.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream out = http.getResponseBody())
		{
			out.write(cuerpo);
		}
	}

	/** Both sides of a route, or an answer without "info" for a route the data lacks. */
	private String ruta(String nombre)
	{
		if (!lados.containsKey(nombre + " 1"))
			return "{\"error\":\"ruta no encontrada\"}";
		return "{\"info\":{\"ruta\":\"" + nombre + "\"},\"lado1\":" + puntos(lados.get(nombre + " 1"))
				+ ",\"lado2\":" + puntos(lados.get(nombre + " 2")) + "}";
	}

	/** The ads the client lacks as "new", and the ids it sent that are no longer active as "expirados". */
	private String publicidad(String idServidor)
	{
		List<String> tiene = Arrays.asList(idServidor == null ? new String[0] : idServidor.split(","));
		StringBuilder[] campos = new StringBuilder[7];
		for (int c = 0; c < 7; c++)
			campos[c] = new StringBuilder();
		for (String[] a : anuncios.values())
		{
			if (tiene.contains(a[0]))
				continue;
			for (int c = 0; c < 7; c++)
			{
				campos[c].append(campos[c].length() == 0 ? "" : ",");
				campos[c].append(c == 0 || c >= 5 ? a[c] : "\"" + a[c] + "\"");
			}
		}
		StringBuilder expirados = new StringBuilder();
		for (String id : tiene)
		{
			if (!id.isEmpty() && !anuncios.containsKey(id))
				expirados.append(expirados.length() == 0 ? "" : ",").append(id);
		}
		String[] nombres = { "id", "nombre", "direccion", "rol", "img", "lat", "lng" };
		StringBuilder json = new StringBuilder("{\"new\":{");
		for (int c = 0; c < 7; c++)
			json.append(c == 0 ? "" : ",").append("\"").append(nombres[c]).append("\":[").append(campos[c]).append("]");
		return json.append("},\"expirados\":[").append(expirados).append("]}").toString();
	}

	/**
	 * A side that passes near the origin and later near the destination gives first_part alone;
	 * else a side near the origin and one of another route near the destination, joined where they
	 * come nearest, give both parts and the crossing; else no trip.
	 */
	private String viaje(double[] origen, double[] destino)
	{
		String primera = null, segunda = null;
		List<double[]> tramo1 = null, tramo2 = null;
		for (Map.Entry<String, List<double[]>> lado : lados.entrySet())
		{
			List<double[]> p = lado.getValue();
			int i = cercano(p, origen), j = cercano(p, destino);
			if (i >= 0 && j > i && (tramo1 == null || j - i + 1 < tramo1.size()))
			{
				tramo1 = p.subList(i, j + 1);
				primera = lado.getKey().split(" ")[0];
			}
		}
		if (tramo1 == null)
		{
			double junta = CERCA;
			for (Map.Entry<String, List<double[]>> a : lados.entrySet())
			{
				int i = cercano(a.getValue(), origen);
				if (i < 0)
					continue;
				for (Map.Entry<String, List<double[]>> b : lados.entrySet())
				{
					int j = cercano(b.getValue(), destino);
					if (j < 0 || a.getKey().split(" ")[0].equals(b.getKey().split(" ")[0]))
						continue;
					for (int x = i; x < a.getValue().size(); x++)
					{
						for (int y = 0; y <= j; y++)
						{
							double d = metros(a.getValue().get(x), b.getValue().get(y));
							if (d <= junta)
							{
								junta = d;
								tramo1 = a.getValue().subList(i, x + 1);
								tramo2 = b.getValue().subList(y, j + 1);
								primera = a.getKey().split(" ")[0];
								segunda = b.getKey().split(" ")[0];
							}
						}
					}
				}
			}
		}
		if (tramo1 == null)
			return "{\"id\":0}";
		StringBuilder json = new StringBuilder("{\"id\":").append(++viajes)
				.append(",\"name_rutas\":{\"first\":\"").append(primera).append("\",\"second\":\"")
				.append(segunda == null ? "" : segunda).append("\"},\"first_part\":").append(puntos(tramo1))
				.append(",\"second_part\":").append(puntos(tramo2 == null ? new ArrayList<double[]>() : tramo2));
		if (tramo2 != null)
		{
			double[] cruce = tramo1.get(tramo1.size() - 1);
			json.append(",\"cruces\":{\"lat\":").append(cruce[0]).append(",\"lng\":").append(cruce[1]).append("}");
		}
		return json.append("}").toString();
	}

	/** Index of the point nearest to x within CERCA metres, or -1. */
	private static int cercano(List<double[]> puntos, double[] x)
	{
		int mejor = -1;
		double menor = Double.MAX_VALUE;
		for (int i = 0; i < puntos.size(); i++)
		{
			double d = metros(puntos.get(i), x);
			if (d <= CERCA && d < menor)
			{
				mejor = i;
				menor = d;
			}
		}
		return mejor;
	}

	private static double metros(double[] a, double[] b)
	{
		double dy = (a[0] - b[0]) * 110574;
		double dx = (a[1] - b[1]) * 111320 * Math.cos(Math.toRadians(a[0]));
		return Math.sqrt(dx * dx + dy * dy);
	}

	private static String puntos(List<double[]> puntos)
	{
		StringBuilder id = new StringBuilder(), lat = new StringBuilder(), lng = new StringBuilder();
		for (int i = 0; i < puntos.size(); i++)
		{
			String coma = i == 0 ? "" : ",";
			id.append(coma).append(i + 1);
			lat.append(coma).append(puntos.get(i)[0]);
			lng.append(coma).append(puntos.get(i)[1]);
		}
		return "{\"id\":[" + id + "],\"lat\":[" + lat + "],\"lng\":[" + lng + "]}";
	}
}
